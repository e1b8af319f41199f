/*
 * Unchecked exception for tag errors; as an IllegalArgumentException it needs no throws clause.
 */
package common.tags;

class TagException extends IllegalArgumentException {
	public TagException(String message){
		super(message);
	}
}
