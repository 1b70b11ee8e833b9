package com.brareno.device.model;

/**
 * The locale codes the platform knows, by language code.
 */
public enum LocalCd {
    KOR("ko"), ENG("en"), JPN("ja"), CHN("zh");

    public final String langCd;

    LocalCd(String langCd) {
        this.langCd = langCd;
    }

    /**
     * An unknown language falls back to ENG.
     */
    public static LocalCd getLocalCdByLangCd(String langCd) {
        for (LocalCd cd : values()) {
            // Case is ignored, so "KO" also gives KOR. A null langCd matches nothing and gives
            // ENG.
            if (cd.langCd.equalsIgnoreCase(langCd))
                return cd;
        }
        return ENG;
    }
}
