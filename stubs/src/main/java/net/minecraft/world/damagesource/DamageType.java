// Stand-in for Minecraft's DamageType: a data-driven kind of damage (message id, exhaustion).
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;

public record DamageType(String msgId, float exhaustion) {
    public DamageType(String msgId) {
        this(msgId, 0.1F);
    }

    // Reads a data/<ns>/damage_type/<id>.json object ("message_id", "exhaustion").
    public static DamageType fromJson(JsonObject json) {
        return new DamageType(json.get("message_id").getAsString(),
                json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F);
    }
}
