/*
 * Read-only model of a reverse geocoding JSON response, filled by Gson through the @SerializedName
 * keys on its private fields. The top level holds a status code and one Result. Result nests a
 * Location, the formatted addresses, an AddressComponent breakdown, and lists of BusinessInfo and
 * Poi entries; each Poi may carry a ParentPoi. Poi and ParentPoi give coordinates as a Point with
 * x and y, while Location uses lng and lat. There are no setters, so values come only from
 * deserialization, and any key missing from the JSON leaves 0 in numeric fields and null in
 * string, object and list fields.
 */
package com.allenex.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BdReverseGeocodingBean {
    @SerializedName("status")
    private int status;
    @SerializedName("result")
    private Result result;

    public int getStatus() {
        return status;
    }


    public Result getResult() {
        return result;
    }


    public static class Location {
        @SerializedName("lng")
        private double lng;
        @SerializedName("lat")
        private double lat;

        public double getLng() {
            return lng;
        }


        public double getLat() {
            return lat;
        }

    }

    public static class Edz {
        @SerializedName("name")
        private String name;


        public String getName() {
            return name;
        }

    }

    public static class BusinessInfo {
        @SerializedName("name")
        private String name;
        @SerializedName("location")
        private Location location;
        /**
         * The key matches AddressComponent's "adcode", but here it is an int. Gson reads a quoted
         * number such as "110000" into it, while non-numeric text makes the whole parse fail.
         */
        @SerializedName("adcode")
        private int adcode;
        /**
         * An int here, but Poi and ParentPoi keep "distance" as a String, so comparing distances
         * across them needs parsing first.
         */
        @SerializedName("distance")
        private int distance;
        @SerializedName("direction")
        private String direction;


        public String getName() {
            return name;
        }


        public Location getLocation() {
            return location;
        }


        public int getAdcode() {
            return adcode;
        }


        public int getDistance() {
            return distance;
        }


        public String getDirection() {
            return direction;
        }

    }

    public static class AddressComponent {
        @SerializedName("country")
        private String country;
        @SerializedName("province")
        private String province;
        @SerializedName("city")
        private String city;
        @SerializedName("district")
        private String district;
        @SerializedName("town")
        private String town;
        /**
         * The snake_case JSON key maps to the camelCase field, so only the annotation string has
         * to match the response.
         */
        @SerializedName("town_code")
        private String townCode;
        @SerializedName("street")
        private String street;
        /**
         * A String here, unlike the int adcode in BusinessInfo, so any text value survives
         * parsing.
         */
        @SerializedName("adcode")
        private String adcode;


        public String getCountry() {
            return country;
        }


        public String getProvince() {
            return province;
        }


        public String getCity() {
            return city;
        }


        public String getDistrict() {
            return district;
        }


        public String getTown() {
            return town;
        }


        public String getTownCode() {
            return townCode;
        }


        public String getStreet() {
            return street;
        }


        public String getAdcode() {
            return adcode;
        }

    }

    public static class ParentPoi {
        @SerializedName("addr")
        private String addr;
        @SerializedName("direction")
        private String direction;
        /**
         * Kept as text; convert it before doing any arithmetic or sorting.
         */
        @SerializedName("distance")
        private String distance;
        @SerializedName("name")
        private String name;
        @SerializedName("point")
        private Point point;
        @SerializedName("tag")
        private String tag;
        @SerializedName("uid")
        private String uid;
        @SerializedName("popularity_level")
        private String popularityLevel;


        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }


        public String getAddr() {
            return addr;
        }


        public Point getPoint() {
            return point;
        }


        public String getDirection() {
            return direction;
        }

        public String getDistance() {
            return distance;
        }

        public String getUid() {
            return uid;
        }


        public String getPopularityLevel() {
            return popularityLevel;
        }


    }

    public static class Poi {
        @SerializedName("addr")
        private String addr;
        @SerializedName("cp")
        private String cp;
        @SerializedName("direction")
        private String direction;
        @SerializedName("distance")
        private String distance;
        @SerializedName("name")
        private String name;
        @SerializedName("poiType")
        private String poiType;
        @SerializedName("point")
        private Point point;
        @SerializedName("tag")
        private String tag;
        @SerializedName("tel")
        private String tel;
        @SerializedName("uid")
        private String uid;
        @SerializedName("zip")
        private String zip;
        @SerializedName("popularity_level")
        private String popularityLevel;
        /**
         * The nested "parent_poi" object, or null when the entry has none.
         */
        @SerializedName("parent_poi")
        private ParentPoi parentPoi;


        public String getAddr() {
            return addr;
        }


        public String getCp() {
            return cp;
        }


        public String getDirection() {
            return direction;
        }

        public String getDistance() {
            return distance;
        }

        public String getName() {
            return name;
        }


        public String getPoiType() {
            return poiType;
        }


        public Point getPoint() {
            return point;
        }


        public String getTag() {
            return tag;
        }


        public String getTel() {
            return tel;
        }

        public String getUid() {
            return uid;
        }


        public String getZip() {
            return zip;
        }

        public String getPopularityLevel() {
            return popularityLevel;
        }


        public ParentPoi getParentPoi() {
            return parentPoi;
        }


    }

    public static class Point {
        @SerializedName("x")
        private double x;
        @SerializedName("y")
        private double y;


        public double getX() {
            return x;
        }


        public double getY() {
            return y;
        }

    }

    public static class Result {
        @SerializedName("location")
        private Location location;
        @SerializedName("formatted_address")
        private String formattedAddress;
        @SerializedName("formatted_address_poi")
        private String formattedAddressPoi;
        @SerializedName("edz")
        private Edz edz;
        /**
         * A single string, while "business_info" below carries structured entries with their own
         * location and distance.
         */
        @SerializedName("business")
        private String business;
        /**
         * Null rather than an empty list when the key is absent; the same holds for pois, roads
         * and poiRegions.
         */
        @SerializedName("business_info")
        private List<BusinessInfo> businessInfo;
        @SerializedName("addressComponent")
        private AddressComponent addressComponent;
        @SerializedName("pois")
        private List<Poi> pois;
        /**
         * Declared as List<Object>, so Gson fills it with untyped values: maps for objects, lists,
         * Double for numbers, String and Boolean.
         */
        @SerializedName("roads")
        private List<Object> roads;
        @SerializedName("poiRegions")
        private List<Object> poiRegions;
        /**
         * The JSON key is spelled "sematic_description", and the field mirrors it. Renaming the
         * field is harmless, but changing the annotation string breaks the mapping.
         */
        @SerializedName("sematic_description")
        private String sematicDescription;
        @SerializedName("cityCode")
        private int cityCode;


        public Location getLocation() {
            return location;
        }


        public String getFormattedAddress() {
            return formattedAddress;
        }

        public String getFormattedAddressPoi() {
            return formattedAddressPoi;
        }

        public Edz getEdz() {
            return edz;
        }


        public String getBusiness() {
            return business;
        }


        public List<BusinessInfo> getBusinessInfo() {
            return businessInfo;
        }


        public AddressComponent getAddressComponent() {
            return addressComponent;
        }


        public List<Poi> getPois() {
            return pois;
        }


        public List<Object> getRoads() {
            return roads;
        }


        public List<Object> getPoiRegions() {
            return poiRegions;
        }


        public String getSematicDescription() {
            return sematicDescription;
        }


        public int getCityCode() {
            return cityCode;
        }

    }
}
