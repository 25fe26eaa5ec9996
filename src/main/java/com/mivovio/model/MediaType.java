/*
 * Enumerates the three kinds of media the model distinguishes.
 */
package com.mivovio.model;

public enum MediaType {

    VIDEO,
    PHOTO,
    AUDIO;
}
