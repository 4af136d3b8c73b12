/*
 * One channel or demand item that Gson fills from differently shaped payloads by means of
 * alternate names. All fields start as "", so missing keys give empty strings. Setters return this
 * for chaining, and toString prints all six fields.
 */
package com.norberex.partner.entity.resulte;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelEntity implements Serializable {
    /** platformid	String 渠道ID或需求ID
    platformtype	String	渠道投放类型
    platformname	String	渠道投放名称
    platformlogo	String	渠道投放logo
    platformlabel	String	渠道标签
    platformbrief	String	渠道简述

     **/
    @SerializedName(value = "platformid",
            alternate = {"demandid", "cpid"})
    private String platformid = "";
    /**
     * The alternate here is "companyid", so in company payloads the company id lands in
     * platformtype, not platformid. For example, {"companyid":"7"} makes getPlatformtype() return
     * "7".
     */
    @SerializedName(value = "platformtype",
            alternate = "companyid")
    private String platformtype = "";

    /**
     * A payload containing both "demandname" and "companyname" keeps the value that Gson reads
     * last.
     */
    @SerializedName(value = "platformname",
            alternate = {"demandname", "companyname"})
    private String platformname = "";
    /**
     * Demand and company logos both arrive through this field.
     */
    @SerializedName(value = "platformlogo",
            alternate = {"demandlogo", "companylogo"})
    private String platformlogo = "";

    /**
     * Only "demandlabel" is accepted as an alternate; company payloads do not fill the label.
     */
    @SerializedName(value = "platformlabel",
            alternate = "demandlabel")
    private String platformlabel = "";
    /**
     * An "introduce" key also fills this field, so a company introduction is read through
     * getPlatformbrief.
     */
    @SerializedName(value = "platformbrief",
            alternate = {"demandbrief","introduce"})
    private String platformbrief = "";


    public String getPlatformid() {
        return platformid;
    }

    public ChannelEntity setPlatformid(String platformid) {
        this.platformid = platformid;
        return this;
    }

    public String getPlatformtype() {
        return platformtype;
    }

    public ChannelEntity setPlatformtype(String platformtype) {
        this.platformtype = platformtype;
        return this;
    }

    public String getPlatformname() {
        return platformname;
    }

    public ChannelEntity setPlatformname(String platformname) {
        this.platformname = platformname;
        return this;
    }

    public String getPlatformlogo() {
        return platformlogo;
    }

    public ChannelEntity setPlatformlogo(String platformlogo) {
        this.platformlogo = platformlogo;
        return this;
    }

    public String getPlatformlabel() {
        return platformlabel;
    }

    public ChannelEntity setPlatformlabel(String platformlabel) {
        this.platformlabel = platformlabel;
        return this;
    }

    public String getPlatformbrief() {
        return platformbrief;
    }

    public ChannelEntity setPlatformbrief(String platformbrief) {
        this.platformbrief = platformbrief;
        return this;
    }

    @Override
    public String toString() {
        return "ChannelEntity{" +
                "platformid='" + platformid + '\'' +
                ", platformtype='" + platformtype + '\'' +
                ", platformname='" + platformname + '\'' +
                ", platformlogo='" + platformlogo + '\'' +
                ", platformlabel='" + platformlabel + '\'' +
                ", platformbrief='" + platformbrief + '\'' +
                '}';
    }
}
