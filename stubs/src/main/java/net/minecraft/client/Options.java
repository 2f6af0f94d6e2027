// Stand-in for Minecraft's Options: the client's options holder (the mod only passes it along to its screen).
package net.minecraft.client;

public class Options {
}
