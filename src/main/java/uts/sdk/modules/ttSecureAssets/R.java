package uts.sdk.modules.ttSecureAssets;

public final class R {

    private R() {

    }
}
