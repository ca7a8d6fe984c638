/*
 * Load states for a page of list records, read and set by the paged adapter.
 */
package com.nd.commplatform.model;

enum NdListItemState
{
    INVALID,
    PENDING,
    VALID,
    INVALID_PENDING,
    INVALID_OPTIMIZE
}
