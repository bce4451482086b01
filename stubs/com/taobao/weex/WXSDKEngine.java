// Stand-in for the uni-app engine's Weex module registry: keeps the registered modules and lets the
// mini-program side be played by calling a module's JS method as the engine would.
package com.taobao.weex;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.common.UniException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws UniException {
        if (name == null || moduleClass == null) {
            throw new UniException("module name and class are required");
        }
        modules.put(name, moduleClass);
    }

    public static Class<? extends WXModule> getModule(String name) {
        return modules.get(name);
    }

    /** Mini-program side: calls a @JSMethod of a registered module on a new instance of it. */
    public static Object callModuleMethod(String name, String method, Object... args) throws Exception {
        Class<? extends WXModule> moduleClass = modules.get(name);
        if (moduleClass == null) {
            throw new UniException("module not registered: " + name);
        }
        for (Method m : moduleClass.getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class) && m.getParameterCount() == args.length) {
                // Each call makes a new module and runs the method on the caller's thread, whereas
                // Weex keeps one module per page instance and runs uiThread methods on the UI
                // thread.
                return m.invoke(moduleClass.getDeclaredConstructor().newInstance(), args);
            }
        }
        throw new UniException("no JS method " + method + " in " + name);
    }
}
