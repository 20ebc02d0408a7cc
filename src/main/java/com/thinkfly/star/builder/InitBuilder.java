package com.thinkfly.star.builder;

/**
 * Report parameters handed to the dot plugins.
 */
public class InitBuilder {
}
