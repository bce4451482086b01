package com.dorvedor.unimp.flutter_unimp;

public final class R {
    private R() {
    }
}
