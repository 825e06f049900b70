/*
 * Plain holder for one location's integer code and display name, filled by the country, province
 * and city queries. The no-argument constructor leaves the code 0 and the name null for the
 * setters to fill.
 */
package com.video.database;

public class LocationItem {

        private int mLocationCode;
        private String mLocationName;


        public LocationItem() {
            super();
        }
        public LocationItem(int code, String name) {
            super();
            this.mLocationCode = code;
            this.mLocationName = name;
        }

        public int getCode() {
            return mLocationCode;
        }

        public String getLocationName() {
            return mLocationName;
        }

        public void setCode(int code) {
            this.mLocationCode = code;
        }

        public void setLocationName(String locationName) {
            this.mLocationName = locationName;
        }
    }
