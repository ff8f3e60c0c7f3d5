// Stand-in for the camera library's image analysis use case (camera device host): holds the
// analyzer that camera frames would be given to; with no camera no frame comes.
package controller;

import java.util.concurrent.Executor;

import cache.CacheWriter;

public final class ImageAnalysis {
    public Executor executor;
    public CacheWriter analyzer;

    public void setAnalyzer(Executor executor, CacheWriter analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }
}
