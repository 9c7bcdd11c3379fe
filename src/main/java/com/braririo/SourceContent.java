package com.braririo;

/**
 * The content of a link preview that LinkPreviewCallback.onPos receives. Nothing builds or reads one.
 */
public class SourceContent {
}
