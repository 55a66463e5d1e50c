package com.dorroro.xyx.teamhead.configs;

/**
 * config
 */
public class Config {

    /**
     * 合成图缓存文件夹
     */
    public static final String dir_synthesized_image = "synthesizedImage";
}
