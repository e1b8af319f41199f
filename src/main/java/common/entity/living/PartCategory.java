package common.entity.living;

/**
 * A category of parts, identified by id and shown by name.
 */
public record PartCategory(String id, String name)
{

}
