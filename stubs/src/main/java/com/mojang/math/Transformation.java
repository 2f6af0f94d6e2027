// Stand-in for Minecraft's Transformation: translation, left rotation, scale, right rotation of a display entity.
package com.mojang.math;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3f;
import org.joml.Vector3fc;

import java.util.Objects;

public final class Transformation {
    private static final Transformation IDENTITY = new Transformation(null, null, null, null);

    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    private final Quaternionf rightRotation;

    public Transformation(Vector3fc translation, Quaternionfc leftRotation, Vector3fc scale, Quaternionfc rightRotation) {
        this.translation = translation == null ? new Vector3f() : new Vector3f(translation);
        this.leftRotation = leftRotation == null ? new Quaternionf() : new Quaternionf(leftRotation);
        this.scale = scale == null ? new Vector3f(1.0F, 1.0F, 1.0F) : new Vector3f(scale);
        this.rightRotation = rightRotation == null ? new Quaternionf() : new Quaternionf(rightRotation);
    }

    public static Transformation identity() {
        return IDENTITY;
    }

    public Vector3f getTranslation() {
        return new Vector3f(translation);
    }

    public Quaternionf getLeftRotation() {
        return new Quaternionf(leftRotation);
    }

    public Vector3f getScale() {
        return new Vector3f(scale);
    }

    public Quaternionf getRightRotation() {
        return new Quaternionf(rightRotation);
    }

    public Matrix4f getMatrix() {
        return new Matrix4f().translation(translation).rotate(leftRotation).scale(scale).rotate(rightRotation);
    }

    @Override
    public boolean equals(Object o) {
        // Compares translation, both rotations and scale one by one, unlike Minecraft, which
        // compares the composed matrices, so parts that give the same matrix can still be unequal
        // here.
        return o instanceof Transformation t && translation.equals(t.translation) && leftRotation.equals(t.leftRotation)
                && scale.equals(t.scale) && rightRotation.equals(t.rightRotation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(translation, leftRotation, scale, rightRotation);
    }

    @Override
    public String toString() {
        return "Transformation[translation=" + translation + ", leftRotation=" + leftRotation + ", scale=" + scale
                + ", rightRotation=" + rightRotation + "]";
    }
}
