package com.tapjoy;

/**
 * Stand-in for Tapjoy's purchase or reward request from a placement's content, which the stand-in
 * never makes.
 */
public interface TJActionRequest
{
}
