/*
 * Holds one tab's id, display name and sort value, all as strings. The constructor sets all three
 * at once, and setters return this for chaining.
 */
package com.norberex.partner.entity.resulte;

import java.io.Serializable;

public class TabEntity implements Serializable {
    String type_id;
    String type_name;
    /**
     * The sort value is kept as text; no numeric parsing happens here.
     */
    String paixu;

    public TabEntity(String type_id, String type_name, String paixu) {
        this.type_id = type_id;
        this.type_name = type_name;
        this.paixu = paixu;
    }

    public String getType_id() {
        return type_id;
    }

    public TabEntity setType_id(String type_id) {
        this.type_id = type_id;
        return this;
    }

    public String getType_name() {
        return type_name;
    }

    public TabEntity setType_name(String type_name) {
        this.type_name = type_name;
        return this;
    }

    public String getPaixu() {
        return paixu;
    }

    public TabEntity setPaixu(String paixu) {
        this.paixu = paixu;
        return this;
    }



}
