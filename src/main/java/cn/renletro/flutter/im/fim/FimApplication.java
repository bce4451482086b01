/*
 * Runs once in each process and publishes the application context. Only in the mini-program
 * process does it also track the last activity created or resumed, so UniUtils can reach that
 * window. fetchAppViewModel serves ViewModels out of one store owned by the application, so
 * screens in the same process share one instance per class.
 */
package cn.renletro.flutter.im.fim;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import cn.renletro.crazy.JDNApplication;

import io.dcloud.common.util.RuningAcitvityUtil;

/**
 * The application in both processes. mContext is set in each; in the ":unimp" process the
 * mini-program activity that is shown is kept in uniAppActivity. ViewModels fetched through
 * fetchAppViewModel live as long as the process.
 */
public class FimApplication extends JDNApplication implements AppStoreOwner {
  public static Context mContext;
  public static Activity uniAppActivity;
  public static boolean showUniSplashView = false;

  private final ViewModelStore appViewModelStore = new ViewModelStore();

  @Override
  public void onCreate() {
    super.onCreate();
    mContext = this;
    // The process name carries ":unimp" only in the mini-program process; the main process
    // registers no callbacks and leaves uniAppActivity null.
    if (RuningAcitvityUtil.getAppName(getBaseContext()).contains(":unimp")) {
      registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
          uniAppActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
          uniAppActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
          // Cleared only if the destroyed activity is the one held, so a newer activity set by
          // onActivityResumed is kept when an older one goes away.
          if (uniAppActivity == activity) {
            uniAppActivity = null;
          }
        }
      });
    }
  }

  @Override
  public <T extends ViewModel> T fetchAppViewModel(Class<T> modelClass) {
    // The factory is given the application, so AndroidViewModel subclasses can be built; get
    // returns the instance already in the store for modelClass, or creates one and stores it.
    return new ViewModelProvider(appViewModelStore,
      ViewModelProvider.AndroidViewModelFactory.getInstance(this)).get(modelClass);
  }

  /**
   * Declared for the consent screen's field; nothing registers one.
   */
  public static class RotationObserver {
  }
}
