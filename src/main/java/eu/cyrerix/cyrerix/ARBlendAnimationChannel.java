package eu.cyrerix.cyrerix;

/**
 * Influence is computed natively for each frame and then pushed into the blend shape channel.
 * mNativeMem is stored but not read in this class.
 */
public class ARBlendAnimationChannel
 {
 /**
 * Pointer to native memory.
 */
private long mNativeMem;

/**
 * Blend shape channel.
 */
private ARBlendShapeChannel mShapeChannel;

/**
 * Initalise channel.
 * @param shapeChannel Blend shape channel.
 * @param nativeMem Pointer to native memory.
 */
public ARBlendAnimationChannel(ARBlendShapeChannel shapeChannel, long nativeMem)
 {
 mNativeMem = nativeMem;
 mShapeChannel = shapeChannel;
 }

/**
 * Update influence.
 * @param frame Frame of animation to update to.
 */
public void update(int frame)
 {
 //calculate influence
 float influence = getInfluenceN(frame);
 
 //set influence of blend shape channel
 mShapeChannel.setInfluence(influence);
 }

/**
 * Get influence value at specified frame.
 * @param frame Frame to get influence at.
 * @return Influence value.
 */
private native float getInfluenceN(int frame);
 }
