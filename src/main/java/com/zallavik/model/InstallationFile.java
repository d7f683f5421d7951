package com.zallavik.model;

import lombok.Builder;
import lombok.Value;

/**
 * The installation file of a product version; the server may send only its URL.
 */
@Value
@Builder
public class InstallationFile {
    String url;
    String version;
    String hashMd5;
    /**
     * size is boxed, so a size the server left out stays null, not zero.
     */
    Long size;
}
