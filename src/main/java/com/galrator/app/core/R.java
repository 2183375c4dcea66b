package com.galrator.app.core;

public final class R {
    private R() {
    }
}
