package com.nd.yuanweather.business.model;

import java.io.Serializable;

public class HomeDataInfo$Location implements Serializable
    {
        /**
         * Serializable because HomeDataInfo holds it and is serialized whole.
         */
        public String address;
        public String address_short;
        public String city;
    }
