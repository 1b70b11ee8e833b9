package com.brareno.core.model;

import java.io.Serializable;

/**
 * A service inspection notice, cached by PPImpl.
 */
@SuppressWarnings("serial")
public class Inspection implements Serializable {
}
