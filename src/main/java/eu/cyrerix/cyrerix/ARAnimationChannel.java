package eu.cyrerix.cyrerix;

public class ARAnimationChannel
 {
 /**
 * Renderable node used by channel.
 */
private ARNode mNode;

/**
 * Pointer to native memory.
 */
private long mNativeMem;

/**
 * Initalise animation channel.
 * @param node Object being animated.
 * @param nativeMem Pointer to native memory.
 */
public ARAnimationChannel(ARNode node, long nativeMem)
 {
 mNode = node;
 mNativeMem = nativeMem;
 }

/**
 * Update transform for key frame.
 * @param frame Key frame.
 * @return If update was successful.
 */
public boolean updateTransform(int frame)
 {
 // The node is passed to native code on every call. This class only stores mNativeMem and never
 // reads it.
 return updateTransformN(mNode, frame);
 }

/**
 * Update transform for key frame.
 * @param node Object being animated.
 * @param frame Frame.
 * @return If update was successful.
 */
private native boolean updateTransformN(ARNode node, int frame);
 }
