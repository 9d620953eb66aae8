/*
 * Stand-in for Google Play services' API client: a shape only; the app keeps Play Games
 * sign-in switched off, so no client is ever made.
 */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
