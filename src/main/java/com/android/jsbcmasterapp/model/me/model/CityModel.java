/*
 * Declares an empty city model type with no fields or methods.
 */
package com.android.jsbcmasterapp.model.me.model;

public class CityModel {
}
