package com.linecorp.linegameadvertise.utils;

import java.io.InputStream;

/**
 * Interface of the resource loader
 */
public interface ResourceLoader {

    /**
     * get the data of the resource.
     * @param name Resource name
     * @return Resource data
     */
    InputStream getResourceAsStream(String name);
}
