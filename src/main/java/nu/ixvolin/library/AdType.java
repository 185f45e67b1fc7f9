/*
 * Lists the ad types showBanner accepts; BANNER is the only constant.
 */
package nu.ixvolin.library;

public enum AdType {
    BANNER }
