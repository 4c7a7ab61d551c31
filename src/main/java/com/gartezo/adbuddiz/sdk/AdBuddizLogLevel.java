package com.gartezo.adbuddiz.sdk;

/**
 * This enum controls the logging level of the SDK.
 */
public enum AdBuddizLogLevel {
    
    /**
     * LogLevel will be set to Info
     */
    Info,
    
    /**
     * LogLevel will be set to Error
     */
    Error,
    
    
    /**
     * LogLevel will be set to Silent, which will suppress any log messages.
     */
    Silent
}
