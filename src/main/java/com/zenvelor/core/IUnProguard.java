package com.zenvelor.core;

/**
 * Marks a class kept by name (looked up or registered at start-up).
 */
public interface IUnProguard {
}
