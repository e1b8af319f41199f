package common.sound;

import common.entity.item.Minecart;
import common.entity.living.Living;
import common.init.SoundMap;
import common.util.ExtMath;

/**
 * The rolling heard inside a minecart: it loops at the player without attenuation, grows louder
 * with the cart's speed and ends once the player has left the cart or the cart is gone.
 */
public class MovingSoundMinecartRiding extends MovingSound {
	private final Living player;
	private final Minecart cart;

	public MovingSoundMinecartRiding(Living player, Minecart cart) {
		super(SoundMap.CART_INSIDE);
		this.player = player;
		this.cart = cart;
		this.repeat = true;
		this.attenuationType = false;
		// A sound of volume 0 is not started at all, so it starts barely audible until update.
		this.volume = 0.001F;
	}

	public void update() {
		// Checked first, so position and volume are never updated once the rider has left or the
		// cart is dead.
		if (this.cart.dead || this.player.vehicle != this.cart) {
			this.donePlaying = true;
			return;
		}
		this.xPosF = (float)this.player.posX;
		this.yPosF = (float)this.player.posY;
		this.zPosF = (float)this.player.posZ;
		// Only horizontal movement counts, so falling or climbing leaves the volume unchanged.
		double dx = this.cart.posX - this.cart.prevX;
		double dz = this.cart.posZ - this.cart.prevZ;
		// This is the distance moved per tick: dx 0.3 and dz 0.4 give speed 0.5 and volume 0.375.
		float speed = ExtMath.sqrtd(dx * dx + dz * dz);
		// Silent below 0.01 blocks per tick, then 0.75 of the speed, at most 0.75.
		this.volume = speed >= 0.01F ? ExtMath.clampf(speed, 0.0F, 1.0F) * 0.75F : 0.0F;
	}
}
