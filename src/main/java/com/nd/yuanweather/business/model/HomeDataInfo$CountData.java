package com.nd.yuanweather.business.model;

import java.io.Serializable;

public class HomeDataInfo$CountData implements Serializable
    {
        /**
         * Wraps a count so favors, see and photos share one type.
         */
        public int num;
    }
