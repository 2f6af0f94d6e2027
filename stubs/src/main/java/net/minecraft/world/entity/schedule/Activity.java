// Stand-in for Minecraft's Activity: a named brain activity (idle, work, hide, ...).
package net.minecraft.world.entity.schedule;

public class Activity {
    public static final Activity CORE = new Activity("core");
    public static final Activity IDLE = new Activity("idle");
    public static final Activity WORK = new Activity("work");
    public static final Activity PLAY = new Activity("play");
    public static final Activity REST = new Activity("rest");
    public static final Activity MEET = new Activity("meet");
    public static final Activity PANIC = new Activity("panic");
    public static final Activity RAID = new Activity("raid");
    public static final Activity PRE_RAID = new Activity("pre_raid");
    public static final Activity HIDE = new Activity("hide");
    public static final Activity FIGHT = new Activity("fight");
    public static final Activity CELEBRATE = new Activity("celebrate");
    public static final Activity AVOID = new Activity("avoid");
    public static final Activity RIDE = new Activity("ride");

    private final String name;

    public Activity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
