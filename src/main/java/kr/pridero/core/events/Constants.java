/*
 * Groups integer codes used across the app as enums, each entry carrying a fixed number.
 */
package kr.pridero.core.events;

public class Constants {

	/**
	 * Every non-zero flag is its own power of two, so OR-ing EAF_KAKAO and EAF_TWITTER gives 10
	 * with both bits still readable.
	 */
	public enum ShareTarget {
        EAF_NONE                    (0),
        EAF_KAKAO                   (2),
        EAF_FACEBOOK                (4),
        EAF_TWITTER                 (8),
        EAF_EVERNOTE                (16),
        EAF_GMAIL                   (32),
        EAF_MAIL                    (64);

        private int flag;
        ShareTarget(final int flag) {
            this.flag = flag;
        }
        public int getFlag() {
            return this.flag;
        }
    }

    public enum ShareType {
        EST_TEXT                    (0),
        EST_MAIL                    (1);

        private int value;
        ShareType(final int value) {
            this.value = value;
        }
    }

    /**
     * These codes match the type ints stored in data files; DataFileLoader reads 0 as UTF-8 text,
     * 1 as default-charset text, 3 as double and 4 as int, and no entry uses 2.
     */
    public enum ContentType {
        ECT_STRING                  (0),
        ECT_WSTRING                 (1),
        ECT_DOUBLE                  (3),
        EST_INT                     (4);

        private int type;

        ContentType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

	public enum PaymentProvider {
		EPT_GOOGLE(1),
		EPT_SK(2),
        EPT_MAX(3);

		private int value;

		PaymentProvider(int v) {
			value = v;
		}

		public int getValue() {
			return value;
		}
	}

	public enum MediaMessageType {
		EMMT_DIP(1),
		EMMT_SP(2),
		EMMT_PT(3),
		EMMT_IN(4),
		EMMT_MM(5);

		private int value;
		MediaMessageType(int v) {
			value = v;
		}

		public int getValue() {
			return value;
		}
	}
}
