package unnamed;

/**
 * The least a new password must hold: a length, a count of digits and a count of characters that
 * are neither letters nor digits.
 */
public class PasswordPolicy {

    public enum Result {
        PASSWORD_OK,
        PASSWORD_EMPTY,
        PASSWORD_ERROR_MIN_LENGTH,
        PASSWORD_ERROR_MIN_NUMBERS,
        PASSWORD_ERROR_MIN_SPECIAL_CHARACTERS
    }

    private final int minLength;
    private final int minNumbers;
    private final int minSpecialCharacters;

    public PasswordPolicy(int minLength, int minNumbers, int minSpecialCharacters) {
        this.minLength = minLength;
        this.minNumbers = minNumbers;
        this.minSpecialCharacters = minSpecialCharacters;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMinNumbers() {
        return minNumbers;
    }

    public int getMinSpecialCharacters() {
        return minSpecialCharacters;
    }

    /**
     * @return the first rule the password breaks, checked in the order length, digits, special
     *   characters; PASSWORD_EMPTY for null or empty text
     */
    public Result validate(String password) {
        if (password == null || password.length() == 0) {
            return Result.PASSWORD_EMPTY;
        }
        if (password.length() < minLength) {
            return Result.PASSWORD_ERROR_MIN_LENGTH;
        }
        int numbers = 0;
        int special = 0;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isDigit(c)) {
                numbers++;
            } else if (!Character.isLetter(c)) {
                special++;
            }
        }
        if (numbers < minNumbers) {
            return Result.PASSWORD_ERROR_MIN_NUMBERS;
        }
        if (special < minSpecialCharacters) {
            return Result.PASSWORD_ERROR_MIN_SPECIAL_CHARACTERS;
        }
        return Result.PASSWORD_OK;
    }
}
