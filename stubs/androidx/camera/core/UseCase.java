// Stand-in for CameraX: UseCase, the base of what can be bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
}
