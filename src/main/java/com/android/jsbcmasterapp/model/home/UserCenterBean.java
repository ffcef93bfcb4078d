/*
 * Declares an empty user-center type with no fields or methods.
 */
package com.android.jsbcmasterapp.model.home;

public class UserCenterBean {
}
