// Stand-in for Mojang's authlib: Property, one signed profile property (such as the skin textures).
package com.mojang.authlib.properties;

public record Property(String name, String value, String signature) {
}
