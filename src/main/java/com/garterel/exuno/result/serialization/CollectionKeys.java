/*
 * Lists the top-level keys of a collection result file and maps a key read from the file back to
 * its constant.
 */
package com.garterel.exuno.result.serialization;

public enum CollectionKeys {
    log_lines,
    relationships,
    resources,
    throwable;

    /**
     * Case is ignored; a null or unknown name gives null.
     */
    public static CollectionKeys collectionKeyStringToEnum (String nextName) {
        if (nextName == null) {
            return null;
        }

        for (CollectionKeys entry : values()) {
            if (entry.toString().equalsIgnoreCase(nextName)) {
                return entry;
            }
        }

        return null;
    }

}
