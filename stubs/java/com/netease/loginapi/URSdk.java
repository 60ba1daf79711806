// Stand-in for the maker's sign-in SDK, which is not served: only the members this app calls.
package com.netease.loginapi;

public class URSdk {

    /**
     * The configuration of a product; its id is the product name.
     */
    public static Config getConfig(String product) {
        return new Config(product);
    }

    public static class Config {

        private final String id;

        Config(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
