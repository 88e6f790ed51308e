package com.linecorp.advertise.env;

/**
 * Holds the endpoint settings.
 */
public final class Environment {
    /**
     * Created once per environment; callers share and mutate the same instance.
     */
    private final Endpoints endpoints = new Endpoints();

    /**
     * @return all endpoints related values
     */
    public final Endpoints getEndpoints() {
        // Returns the shared instance itself; changes through it affect every caller.
        return this.endpoints;
    }
}
