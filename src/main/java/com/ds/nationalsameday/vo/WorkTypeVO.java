package com.ds.nationalsameday.vo;

import java.util.ArrayList;

/**
 * Reply of getWorkType, read by Gson: the work types offered when logging hours.
 */
public class WorkTypeVO {

    private boolean status;
    /**
     * The JSON key is "data" (the field name), although the getter is getDataArrayList.
     */
    private ArrayList<Data> data;

    public boolean getStatus() {
        return status;
    }

    public ArrayList<Data> getDataArrayList() {
        return data;
    }

    /**
     * id is sent back as WorkType; a numeric id is read as its decimal text.
     */
    public static class Data {
        private String id;
        private String description;

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }
    }
}
