/*
 * Contract for request objects whose fmtRequestToString output becomes BaseEntity's send data.
 */
package com.solvitor.net.model.request;

public interface IContentRequest {
    String fmtRequestToString() throws Exception;
}
