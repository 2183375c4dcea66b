package com.galrator.app.app.shared;

public final class R {
    private R() {
    }
}
