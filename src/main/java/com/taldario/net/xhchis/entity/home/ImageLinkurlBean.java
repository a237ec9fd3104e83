/*
 * Maps a response that carries banner entries and a set of icon keys under data, as the sample in
 * the class comment shows. The nested types are inner (non-static) classes, and each implements
 * Serializable, as the outer bean does.
 */
package com.taldario.net.xhchis.entity.home;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 获取广告数据 .
 */

public class ImageLinkurlBean implements Serializable {

    /**
     * code : 0
     * message : 获取成功
     * data : {"banner":[{"name":"宇治茶 高雅山 绿胜金","image":"http://cdn.example/6F43E2AF7A74","linkurl":"6F43E2AF7A74"},{"name":"宇治茶 高雅山 终生爱","image":"http://cdn.example/6F43E2AF7A74","linkurl":"2E06FFA76973"},{"name":"宇治茶 高雅山 千万情怀志","image":"http://cdn.example/6F43E2AF7A74","linkurl":"2E17E610D147"},{"name":"宇治茶 高雅山 别样味","image":"http://cdn.example/6F43E2AF7A74","linkurl":"607CFA448D01"}],"icon":{"jk":"60B05C840E7E","bg":"","gy":"","wykb":"","yy":""}}
     */

    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public LinkurlBean data;


    /**
     * Here a pass means code "0", unlike the "000", "200", "202" and "300" used by the other
     * entities in this package; a null data also fails.
     */
    public static boolean parse(Context ctx, ImageLinkurlBean bean) {
        if (bean == null || bean.data == null)
            return false;
        return "0".equals(bean.code);
    }

    /**
     * This class is non-static, so building one in code needs an enclosing ImageLinkurlBean. Its
     * fields stay null when a key is missing.
     */
    public class LinkurlBean implements Serializable {

        /**
         * jk : 60B05C840E7E
         * bg :
         * gy :
         * wykb :
         * yy :
         */

        @SerializedName("icon")
        public IconBean icon;
        @SerializedName("banner")
        public List<BannerList> banner;

        /**
         * Each icon field holds the value of its key, and the sample shows that this value may be
         * an empty string.
         */
        public class IconBean implements Serializable {
            @SerializedName("jk")
            public String jk;
            @SerializedName("bg")
            public String bg;
            @SerializedName("gy")
            public String gy;
            @SerializedName("wykb")
            public String wykb;
            @SerializedName("yy")
            public String yy;
        }

        /**
         * A single banner entry made of three strings: name, image and linkurl.
         */
        public class BannerList implements Serializable {
            /**
             * name : 宇治茶 高雅山 绿胜金
             * image : http://cdn.example/6F43E2AF7A74
             * linkurl : 6F43E2AF7A74
             */

            @SerializedName("name")
            public String name;
            @SerializedName("image")
            public String image;
            @SerializedName("linkurl")
            public String linkurl;
        }
    }

}
