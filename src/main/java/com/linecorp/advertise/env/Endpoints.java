package com.linecorp.advertise.env;

/**
 * Endpoints contained.
 */
public final class Endpoints {

    /**
     * Defaults apply until the setters replace them; the setters do not check their input. The
     * system property advertise.server (e.g. http://127.0.0.1:8765) replaces the default host.
     */
    private String adUrl = System.getProperty("advertise.server", "https://adserver.example") + "/adp";
    private String statsUrl = System.getProperty("advertise.server", "https://adserver.example") + "/adp-stats";

    /**
     * @return endpoint for delivery
     */
    public final String getAdUrl() {
        return this.adUrl;
    }

    /**
     * @param adUrl endpoint for ad delivery
     */
    public final void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }


    /**
     * @return endpoint for stats
     */
    public final String getStatsUrl() {
        return this.statsUrl;
    }

    /**
     * @param statsUrl endpoint for stats
     */
    public final void setStatsUrl(String statsUrl) {
        this.statsUrl = statsUrl;
    }
}
