/*
 * Serializable type with no fields or methods, so its instances carry no data.
 */
package com.alneto.app.http.response;

import java.io.Serializable;

public class ChatBean implements Serializable {

}
