/*
 * Two lists of the nested Area type, filled by Gson. An allCities entry carries its cities in
 * city, a list of the same type; entries whose JSON has no "city" key, and lists whose key is
 * absent, stay null.
 */
package cn.velrivik.zuqiuke.module.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Cities by administration, parsed by Gson from
 * {"popularCities":[{"id","name"}],"allCities":[{"id","name","city":[{"id","name"}]}]}.
 * Serializable because it is cached to a file.
 */
public class AreaBean implements Serializable {
    private List<Area> popularCities;
    private List<Area> allCities;

    public List<Area> getPopularCities() {
        return popularCities;
    }

    public List<Area> getAllCities() {
        return allCities;
    }

    /**
     * Not the same class as entities.Area, so outside this file it is referred to as
     * AreaBean.Area.
     */
    public static class Area implements Serializable {
        private String id;
        private String name;
        private List<Area> city;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Area> getCity() {
            return city;
        }
    }
}
