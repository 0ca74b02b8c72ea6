/*
 * Stand-in for the old Google ad SDK's AdRequest (not served by any registry here): an ad request
 * that carries nothing, since no ad is ever fetched.
 */
package com.google.ads;

public class AdRequest {
}
