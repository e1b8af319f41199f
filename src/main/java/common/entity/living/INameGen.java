/*
 * Produces a name of the requested length from a given random source.
 */
package common.entity.living;

import common.rng.Random;

public interface INameGen
{
    String generate(Random random, int length);
}
