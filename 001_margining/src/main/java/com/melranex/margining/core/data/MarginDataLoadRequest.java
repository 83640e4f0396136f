package com.melranex.margining.core.data;

/**
 * Interface denoting a margin data load request.
 */
public interface MarginDataLoadRequest {
}
