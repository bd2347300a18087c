/*
 * Lists provinces, each holding city names with ids. City and Province are inner classes, so
 * constructing one needs a Region instance.
 */
package com.veldaro.sports.models;

import java.util.List;

public class Region {

    public int position;
    public List<Province> regions;

    public class City {
        public String city;
        public int id;
    }

    public class Province {
        public String province;
        public List<City> list;
    }
}
