/*
 * Describes a device and app snapshot as a flat Gson-mapped record: OS and app build, screen size
 * and density, orientation, locale, location, battery, network and carrier, memory, session and
 * hardware identity. Each property maps to the JSON key named in its SerializedName. Renaming a
 * Kotlin property keeps the wire format, but changing an annotation value changes it. DeviceInfo
 * and Record each carry one instance.
 */
package com.ralbelor.eventanalysis.feature.shared.model.meta

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable String that defaults to null, so Kotlin emits a no-argument
 * constructor and any key missing from the JSON stays null. Numeric readings such as width,
 * latitude or batteryLevel are held as text, so callers must parse them. Every field carries
 * Expose, so a Gson built to require it still reads and writes all of them.
 */
data class DeviceMeta  (
    @Expose
    @SerializedName("os")
    val os: String? = null,
    @Expose
    @SerializedName("osVersion")
    val osVersion: String? = null,

    @Expose
    @SerializedName("applicationid")
    val applicationid: String? = null,
    @Expose
    @SerializedName("versionNum")
    val versionNum: String? = null,

    @Expose
    @SerializedName("versionCode")
    val versionCode: String? = null,
    @Expose
    @SerializedName("flavor")
    val flavor: String? = null,
    @Expose
    @SerializedName("width")
    val width: String? = null,
    @Expose
    @SerializedName("height")
    val height: String? = null,
    @Expose
    @SerializedName("density")
    val density: String? = null,
    @Expose
    @SerializedName("densityDpi")
    val densityDpi: String? = null,

    @Expose
    @SerializedName("orientation")
    val orientation: String? = null,
    @Expose
    @SerializedName("locale")
    val locale: String? = null,
    @Expose
    @SerializedName("latitude")
    val latitude: String? = null,
    @Expose
    @SerializedName("longitude")
    val longitude: String? = null,
    @Expose
    @SerializedName("batteryLevel")
    val batteryLevel: String? = null,

    @Expose
    @SerializedName("batteryTemp")
    val batteryTemp: String? = null,
    @Expose
    @SerializedName("network")
    val network: String? = null,
    @Expose
    @SerializedName("connectedToNetwork")
    val connectedToNetwork: String? = null,
    @Expose
    @SerializedName("deviceId")
    val deviceId: String? = null,
    @Expose
    @SerializedName("carrier")
    val carrier: String? = null,

    @Expose
    @SerializedName("ram")
    val ram: String? = null,
    @Expose
    @SerializedName("internalMemTotal")
    val internalMemTotal: String? = null,


    @Expose
    @SerializedName("internalMemAvail")
    val internalMemAvail: String? = null,
    @Expose
    @SerializedName("sessionId")
    val sessionId: String? = null,

    @Expose
    @SerializedName("brand")
    val brand: String? = null,
    @Expose
    @SerializedName("device")
    val device: String? = null,
    @Expose
    @SerializedName("deviceType")
    val deviceType: String? = null)
