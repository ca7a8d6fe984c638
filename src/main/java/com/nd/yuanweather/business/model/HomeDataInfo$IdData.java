package com.nd.yuanweather.business.model;

import java.io.Serializable;

public class HomeDataInfo$IdData implements Serializable
    {
        /**
         * Wraps a String id; used for both cover and creator.
         */
        public String id;
    }
