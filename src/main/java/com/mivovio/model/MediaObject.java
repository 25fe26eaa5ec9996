package com.mivovio.model;

/**
 * The element type of FileUtils.cursorData; nothing reads its fields.
 */
public class MediaObject {
}
